/*
 * Carries one node of an aggregation dimension tree as received in a request: a dimensions string,
 * an aggregation type and child nodes of the same type.
 * EspLogAggregationDimensionsDTO.convertRequestToDTO walks these children recursively.
 */
package com.drarenor.dap.middleware.lmc.domain.esplog;

import java.io.Serializable;
import java.util.List;

public class EspLogAggregationDimensionsRequest implements Serializable{
	
	private static final long serialVersionUID = 1L;

	
	private String dimensions;
	
	private String aggregationType;
	
	/**
	 * May be null. No depth limit is applied here.
	 */
	private List<EspLogAggregationDimensionsRequest> subDimensionsList;

	public String getAggregationType() {
		return aggregationType;
	}

	public void setAggregationType(String aggregationType) {
		this.aggregationType = aggregationType;
	}

	public String getDimensions() {
		return dimensions;
	}

	public void setDimensions(String dimensions) {
		this.dimensions = dimensions;
	}
	
	public List<EspLogAggregationDimensionsRequest> getSubDimensionsList() {
		return subDimensionsList;
	}

	public void setSubDimensionsList(List<EspLogAggregationDimensionsRequest> subDimensionsList) {
		this.subDimensionsList = subDimensionsList;
	}
	
	
}
