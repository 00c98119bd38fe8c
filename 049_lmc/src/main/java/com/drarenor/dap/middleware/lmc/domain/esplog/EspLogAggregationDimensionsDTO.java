/*
 * Represents one node of a dimension tree for log aggregation: a dimensions string, an aggregation
 * type and optional child nodes of the same type. convertRequestToDTO copies a request node's two
 * strings and recurses into its children. The whole request tree is rebuilt as a DTO tree of the
 * same shape, with new lists at every level.
 */
package com.drarenor.dap.middleware.lmc.domain.esplog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EspLogAggregationDimensionsDTO implements Serializable{
	
	private static final long serialVersionUID = 1L;

	
	private String dimensions;
	
	private String aggregationType;
	
	/**
	 * Children of this node. Null when the source request had none, so readers must check for null
	 * and not just for emptiness.
	 */
	private List<EspLogAggregationDimensionsDTO> subDimensionsList;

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
	
	public List<EspLogAggregationDimensionsDTO> getSubDimensionsList() {
		return subDimensionsList;
	}

	public void setSubDimensionsList(List<EspLogAggregationDimensionsDTO> subDimensionsList) {
		this.subDimensionsList = subDimensionsList;
	}

	/**
	 * Null input gives null, so a null child in a list becomes a null entry in the copy. For
	 * example, a root with two children, one of which has one child, yields three new nodes in the
	 * same arrangement.
	 */
	public static EspLogAggregationDimensionsDTO convertRequestToDTO(EspLogAggregationDimensionsRequest request) {
		if (request == null) {
			return null;
		}
		EspLogAggregationDimensionsDTO espLogAggregationDimensionsDTO = new EspLogAggregationDimensionsDTO();
		espLogAggregationDimensionsDTO.setDimensions(request.getDimensions());
		espLogAggregationDimensionsDTO.setAggregationType(request.getAggregationType());
		if (request.getSubDimensionsList() != null) {
			List<EspLogAggregationDimensionsDTO> subDimensionsList = new ArrayList<EspLogAggregationDimensionsDTO>();
			request.getSubDimensionsList()
				.forEach(subDimension -> subDimensionsList.add(convertRequestToDTO(subDimension)));
			espLogAggregationDimensionsDTO.setSubDimensionsList(subDimensionsList);
		}
		
		return espLogAggregationDimensionsDTO;
	}
	
	
	
}
