package com.rentetor.sdk.bean;

/**
 * 游戏角色信息，由 UniuConfigBean 持有
 */
public class GameRoleInfo {
}
