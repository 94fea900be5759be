package com.lorleza;

/**
 * An ad of the SDK, as its listeners receive it.
 */
public interface Ad {
}
