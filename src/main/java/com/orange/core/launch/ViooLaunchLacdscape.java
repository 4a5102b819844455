package com.orange.core.launch;

// 横屏启动页: the same screen, held landscape by its manifest entry.
public class ViooLaunchLacdscape extends ViooLaunchPortrait {
}
