// Stand-in for class_3852 (VillagerProfession); all registered in class_7923.field_41195.
package net.minecraft;

public final class class_3852 {
    public static final class_3852 NONE = register("none");
    static {
        for (String id : "armorer butcher cartographer cleric farmer fisherman fletcher leatherworker librarian mason nitwit shepherd toolsmith weaponsmith".split(" ")) register(id);
    }
    private static class_3852 register(String id) {
        // Carries no workstation, items or sound, unlike the game's professions.
        class_3852 profession = new class_3852();
        class_2378.method_10230(class_7923.field_41195, class_2960.method_60654("minecraft:" + id), profession);
        return profession;
    }
}
