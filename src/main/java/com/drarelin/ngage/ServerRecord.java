/*
 * Plain holder of text and integer fields, with no behavior.
 */
package com.drarelin.ngage;

public final class ServerRecord {
	String name, code, message;
	int slot, score, limit, count, timeout, level, kind;
}
