/*
 * Serializable input for an aggregation query: the top-level list of dimension trees and a
 * condition object. EspLogAggregationDTO.convertRequestToDTO reads both getters to build its DTO.
 * A null list here stays null in that DTO.
 */
package com.drarenor.dap.middleware.lmc.domain.esplog;

import java.io.Serializable;
import java.util.List;

public class EspLogAggregationRequest implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private List<EspLogAggregationDimensionsRequest> aggregationDimensionsList;
	
	private EspLogAggregationConditionRequest aggregationCondition;

	
	public EspLogAggregationConditionRequest getAggregationCondition() {
		return aggregationCondition;
	}

	public void setAggregationCondition(EspLogAggregationConditionRequest aggregationCondition) {
		this.aggregationCondition = aggregationCondition;
	}

	public List<EspLogAggregationDimensionsRequest> getAggregationDimensionsList() {
		return aggregationDimensionsList;
	}

	public void setAggregationDimensionsList(List<EspLogAggregationDimensionsRequest> aggregationDimensionsList) {
		this.aggregationDimensionsList = aggregationDimensionsList;
	}

}
