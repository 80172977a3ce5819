package me.dradalia.aac.linkage;

// The flag read by HackTypeRunner (held by no file): while it is 0, the code takes its normal path.
class FlowControl {
    static int flag;
}
