/*
 * Signals that a host fragment or activity cannot serve as the load listener: one message names
 * the host's simple class name, the other covers a null host.
 */
package com.rensadex.multitypeadapter;

public class GetLoadListenerErrorException extends RuntimeException {

    public GetLoadListenerErrorException(Class<?> clazz) {
        super("The host fragment or activity {className}.class must implement ListFragmentListener".replace("{className}", clazz.getSimpleName()));
    }

    public GetLoadListenerErrorException() {
        super("The host fragment or activity must not be Null.");
    }
}
