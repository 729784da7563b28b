/*
 * Stand-in for the job-offer portal, which can't be had: its beans, and a repository
 * access that stores each offer as RDF in the Sesame replacement.
 */
package nazou.support.jobofferportal.model;

public class JobOffer {
	private String name;
	private String offersPosition;
	private Organization isOfferedBy;
	private DutyLocation hasDutyLocation;
	private Salary hasSalary;
	private String text;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOffersPosition() {
		return offersPosition;
	}

	public void setOffersPosition(String offersPosition) {
		this.offersPosition = offersPosition;
	}

	public Organization getIsOfferedBy() {
		return isOfferedBy;
	}

	public void setIsOfferedBy(Organization isOfferedBy) {
		this.isOfferedBy = isOfferedBy;
	}

	public DutyLocation getHasDutyLocation() {
		return hasDutyLocation;
	}

	public void setHasDutyLocation(DutyLocation hasDutyLocation) {
		this.hasDutyLocation = hasDutyLocation;
	}

	public Salary getHasSalary() {
		return hasSalary;
	}

	public void setHasSalary(Salary hasSalary) {
		this.hasSalary = hasSalary;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
