package com.telromex.unialarm.receiver;

/**
 * Empty helper class with no members.
 */
public class TagAliasOperatorHelper {
}
