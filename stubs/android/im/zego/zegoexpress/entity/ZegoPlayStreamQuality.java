// Stand-in for Zego Express ZegoPlayStreamQuality: the quality of a played stream.
package im.zego.zegoexpress.entity;

import im.zego.zegoexpress.constants.ZegoStreamQualityLevel;

public class ZegoPlayStreamQuality {
    public ZegoStreamQualityLevel level;
}
