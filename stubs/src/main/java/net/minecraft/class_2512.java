// Stand-in for class_2512 (NbtHelper): a block state is saved as its block id under "Name".
package net.minecraft;

public final class class_2512 {
    public static class_2487 method_10686(class_2680 state) {
        class_2487 nbt = new class_2487();
        nbt.method_10582("Name", class_7923.field_41175.method_10221(state.method_26204()).toString());
        return nbt;
    }

    /** AIR's state when the id is not in the lookup. */
    public static class_2680 method_10681(class_2378<class_2248> blocks, class_2487 nbt) {
        class_2248 block = blocks.method_63535(class_2960.method_60654(nbt.method_10558("Name")));
        return (block == null ? class_2246.field_10124 : block).method_9564();
    }
}
