package com.example.defmod.equipment;

/** Armory stock counted per pool; each successful reservation takes one item from the pools it needs. */
public final class EquipmentAvailability {
    private int meleeWeapons;
    private int rangedWeapons;
    private int rangedAmmunition;
    private int supportSupplies;

    public void addMeleeWeapons(int count) {
        meleeWeapons += count;
    }

    public void addRangedWeapons(int count) {
        rangedWeapons += count;
    }

    public void addRangedAmmunition(int count) {
        rangedAmmunition += count;
    }

    public void addSupportSupplies(int count) {
        supportSupplies += count;
    }

    public boolean reserveMeleeWeapon() {
        if (meleeWeapons <= 0) {
            return false;
        }
        meleeWeapons--;
        return true;
    }

    /** Nothing is taken unless every needed part is in stock. */
    public boolean reserveRangedKit(boolean needsWeapon, boolean needsAmmunition) {
        if (needsWeapon && rangedWeapons <= 0 || needsAmmunition && rangedAmmunition <= 0) {
            return false;
        }
        rangedWeapons -= needsWeapon ? 1 : 0;
        rangedAmmunition -= needsAmmunition ? 1 : 0;
        return true;
    }

    public boolean reserveSupportSupply() {
        if (supportSupplies <= 0) {
            return false;
        }
        supportSupplies--;
        return true;
    }
}
