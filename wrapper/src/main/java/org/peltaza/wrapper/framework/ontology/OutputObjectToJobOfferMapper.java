package org.peltaza.wrapper.framework.ontology;

import nazou.support.jobofferportal.model.DutyLocation;
import nazou.support.jobofferportal.model.JobOffer;
import nazou.support.jobofferportal.model.Organization;
import nazou.support.jobofferportal.model.Salary;

import org.peltaza.wrapper.core.output.DOMOutputObject;

/**
 * 
 * Maps the content of a DOMOutputObject (created by the extraction of a web page) to a JobOffer bean of the job offer
 * model. The values are read from the DOMOutputObject by their path names.
 * 
 */
public class OutputObjectToJobOfferMapper {

	/**
	 * Builds a job offer from the values of an extracted web page.
	 * 
	 * @param object
	 *            is the extracted web page containing job offer information.
	 * @return the job offer filled with the extracted values
	 */
	public static JobOffer getJobOffer(DOMOutputObject object) throws Exception {
		try {

			JobOffer offer = new JobOffer();
			
			// JobTitle fills both the offer's name and its offered position.
			offer.setName(object.getPathValue("JobTitle"));
			offer.setOffersPosition(object.getPathValue("JobTitle"));

			// Organization, location and salary objects are created for every offer, whatever
			// values are extracted.
			Organization organization = new Organization();
			organization.setName(object.getPathValue("Company"));
			offer.setIsOfferedBy(organization);
			
			DutyLocation location = new DutyLocation();
			location.setLabel(object.getPathValue("Location"));
			offer.setHasDutyLocation(location);
			
			Salary salary = new Salary();
			salary.setText(object.getPathValue("Salary"));
			offer.setHasSalary(salary);

			offer.setText(object.getPathValue("Description"));

			return offer;
		} catch (Exception e) {
			throw e;
		}

	}
}
