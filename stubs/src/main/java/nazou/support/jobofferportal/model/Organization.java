/*
 * Stand-in for the job-offer portal, which can't be had: its beans, and a repository
 * access that stores each offer as RDF in the Sesame replacement.
 */
package nazou.support.jobofferportal.model;

public class Organization {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
