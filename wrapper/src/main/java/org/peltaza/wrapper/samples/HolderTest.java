/*
 * Sample Holder that pauses execution: hold prints a marker, then blocks until a line is read from
 * standard input, ignoring the action, context and output document it is given.
 */
package org.peltaza.wrapper.samples;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.peltaza.wrapper.exec.Context;
import org.peltaza.wrapper.exec.Holder;
import org.peltaza.wrapper.exec.actions.Action;
import org.w3c.dom.Document;

public class HolderTest implements Holder {

    public void hold(Action currentAction, Context ctx, Document outDocument) {
        System.out.println("HolderTest break point");

        // wait for the user to press enter before continuing
        InputStreamReader isr = new InputStreamReader(System.in);
        BufferedReader br = new BufferedReader(isr);
        try {
            br.readLine();
        }
        catch (IOException e) {
            // A read failure is only printed, and hold then returns so execution continues.
            e.printStackTrace();
        }
    }

}
