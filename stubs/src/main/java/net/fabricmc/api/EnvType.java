// Stand-in for EnvType (Fabric).
package net.fabricmc.api;

public enum EnvType { CLIENT, SERVER }
