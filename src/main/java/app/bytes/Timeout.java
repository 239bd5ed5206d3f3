package app.bytes;

/** The time limit of a sink's operations. Nothing in this package sets one: a Timeout holds no limit. */
public class Timeout {
}
