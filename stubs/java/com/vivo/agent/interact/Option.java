package com.vivo.agent.interact;

/**
 * Stand-in for the voice assistant client SDK: one option of a choice the assistant offers. The
 * widgets never ask for a choice, so it carries nothing.
 */
public class Option {
}
