/*
 * Sample run of a WrapperProgram: loads wrapper_eurojobs.xml, adds an XML writer for output.xml,
 * starts the program, then prints a closing message.
 */
package org.peltaza.wrapper.samples;

import org.peltaza.wrapper.exec.WrapperException;
import org.peltaza.wrapper.exec.WrapperProgram;
import org.peltaza.wrapper.framework.writer.XMLOutputWriter;

public class RobotTest2 {

    public static void main(String[] args) {

        
        WrapperProgram wp = new WrapperProgram("top");

        try {
            wp.loadWrapper("wrapper_eurojobs.xml");
        }
        catch (WrapperException e) {
            e.printStackTrace();
        }
        
        wp.addOutputWriter(new XMLOutputWriter("XMLWriter", "output.xml", "top"));
        try {
            wp.start();
        }
        catch (WrapperException e) {
            e.printStackTrace();
        }
        System.out.println("The end for RobotTest2.");
    }
}
