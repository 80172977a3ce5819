package me.dradalia.aac.bootstrap;

// The flow flag 007's PlayerReflect and DynamicInvoker2 and 011's DynamicInvoker read (held by no file): while it is 0, the code takes
// its normal path.
final class Flags {
    static int state;
}
