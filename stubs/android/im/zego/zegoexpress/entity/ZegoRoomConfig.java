// Stand-in for Zego Express ZegoRoomConfig: options for logging into a room.
package im.zego.zegoexpress.entity;

public class ZegoRoomConfig {
    public boolean isUserStatusNotify;
    public String token = "";
}
