/*
 * Stand-in for the job-offer portal, which can't be had: its beans, and a repository
 * access that stores each offer as RDF in the Sesame replacement.
 */
package nazou.support.jobofferportal.model;

public class Salary {
	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
