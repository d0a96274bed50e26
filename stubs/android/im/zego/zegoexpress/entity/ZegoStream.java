// Stand-in for Zego Express ZegoStream: a stream in a room and who publishes it.
package im.zego.zegoexpress.entity;

public class ZegoStream {
    public ZegoUser user;
    public String streamID;
    public String extraInfo;
}
