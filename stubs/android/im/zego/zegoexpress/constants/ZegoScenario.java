// Stand-in for Zego Express ZegoScenario: the scenario an engine is tuned for.
package im.zego.zegoexpress.constants;

public enum ZegoScenario {
    GENERAL
}
