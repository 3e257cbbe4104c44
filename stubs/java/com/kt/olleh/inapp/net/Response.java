// Stand-in for KT Olleh Market's API response (com.kt.olleh.inapp.net.Response); raven only passes it on.
package com.kt.olleh.inapp.net;

public class Response
{
}
