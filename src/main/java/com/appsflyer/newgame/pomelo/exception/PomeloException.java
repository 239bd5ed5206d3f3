/*
 * Checked exception that carries only a message string.
 */
package com.appsflyer.newgame.pomelo.exception;

public class PomeloException extends Exception {

    public PomeloException(String message) {
        super(message);
    }
}
