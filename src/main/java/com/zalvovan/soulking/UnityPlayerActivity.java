package com.zalvovan.soulking;

public class UnityPlayerActivity extends UnityPlayerNativeActivity {
}
