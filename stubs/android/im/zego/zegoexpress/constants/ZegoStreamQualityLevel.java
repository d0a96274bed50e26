// Stand-in for Zego Express ZegoStreamQualityLevel: the quality grade of a stream.
package im.zego.zegoexpress.constants;

public enum ZegoStreamQualityLevel {
    EXCELLENT, GOOD, MEDIUM, BAD, DIE, UNKNOWN
}
