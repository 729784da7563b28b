/*
 * Stand-in for the job-offer portal, which can't be had: its beans, and a repository
 * access that stores each offer as RDF in the Sesame replacement.
 */
package nazou.support.jobofferportal.model;

public class DutyLocation {
	private String label;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
