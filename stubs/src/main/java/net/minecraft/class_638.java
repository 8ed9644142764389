// Stand-in for net.minecraft.client.world.ClientWorld (ClientWorld).
package net.minecraft;

public class class_638 extends class_1937 {
    /** Stand-in: the time the server last sent. */
    public void setTime(long time) {
        this.time = time;
    }
}
