// Stand-in for Zego Express ZegoUpdateType: whether users or streams were added or removed.
package im.zego.zegoexpress.constants;

public enum ZegoUpdateType {
    ADD, DELETE
}
