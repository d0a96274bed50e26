// Stand-in for Zego Express ZegoStream: a stream in a room.
package im.zego.zegoexpress.entity;

public class ZegoStream {
    public String streamID;
}
