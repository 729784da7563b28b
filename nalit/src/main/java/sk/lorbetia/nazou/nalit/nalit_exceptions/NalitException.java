package sk.lorbetia.nazou.nalit.nalit_exceptions;

/**
 * 
 * Class NalitException: empty exception class inherited from Exception.
 *
 */

public class NalitException extends Exception {
	
	/**
	 * Carries no message or cause; callers can tell failures apart only by type.
	 */
	public NalitException(){
            //empty exception class
	}

}
