/*
 * Callback reporting, through isExit, whether the game is to exit.
 */
package com.obravan.app;

/**
 * 游戏退出回调
 */
public interface IExitCallback {
    void onExit(boolean isExit);
}
