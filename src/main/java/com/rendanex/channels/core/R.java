package com.rendanex.channels.core;

public final class R {
  private R() {}
}
