// Stand-in for the Unity engine's UnityPlayerNativeActivity: the same plain Activity as UnityPlayerActivity.
package com.unity3d.player;

public class UnityPlayerNativeActivity extends UnityPlayerActivity
{
}
