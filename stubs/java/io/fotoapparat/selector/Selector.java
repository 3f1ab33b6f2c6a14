/*
 * Stand-in for Fotoapparat's selector functions: a camera setting chosen by name. The stand-in
 * camera has one of everything, so a selector only names its choice.
 */
package io.fotoapparat.selector;

public class Selector {

    final String name;

    Selector(String name) {
        this.name = name;
    }
}
