package com.rendanex.utils.httpvolley;

public final class R {
	private R() {}
}
