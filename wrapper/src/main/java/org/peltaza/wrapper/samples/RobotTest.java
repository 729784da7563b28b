/*
 * Sample entry point that only prints a closing message and exits.
 */
package org.peltaza.wrapper.samples;

public class RobotTest {

    public static void main(String[] args) {

        System.out.println("The end for RobotTest.");
    }
}
