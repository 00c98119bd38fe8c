/*
 * Holds an aggregation query in DTO form: one condition plus a list of dimension trees. The static
 * convertRequestToDTO builds it from an EspLogAggregationRequest. Each list element is handed to
 * EspLogAggregationDimensionsDTO.convertRequestToDTO and the condition to
 * EspLogAggregationConditionDTO.convertRequestToDTO.
 */
package com.drarenor.dap.middleware.lmc.domain.esplog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EspLogAggregationDTO implements Serializable{

	private static final long serialVersionUID = 1L;

	private EspLogAggregationConditionDTO aggregationCondition;

	/**
	 * Top-level dimension nodes in request order. Null when the source request had no list.
	 */
	private List<EspLogAggregationDimensionsDTO> aggregationDimensionsList;

	public EspLogAggregationConditionDTO getAggregationCondition() {
		return aggregationCondition;
	}

	public void setAggregationCondition(EspLogAggregationConditionDTO aggregationCondition) {
		this.aggregationCondition = aggregationCondition;
	}

	public List<EspLogAggregationDimensionsDTO> getAggregationDimensionsList() {
		return aggregationDimensionsList;
	}

	public void setAggregationDimensionsList(List<EspLogAggregationDimensionsDTO> aggregationDimensionsList) {
		this.aggregationDimensionsList = aggregationDimensionsList;
	}

	public static EspLogAggregationDTO convertRequestToDTO(EspLogAggregationRequest request) {
		if (request == null) {
			return null;
		}

		EspLogAggregationDTO espLogAggregationDTO = new EspLogAggregationDTO();
		// A null request list leaves this field null, while an empty list gives a new empty
		// ArrayList. A null element becomes a null entry, because the element converter returns
		// null for null input.
		if (request.getAggregationDimensionsList() != null) {
			List<EspLogAggregationDimensionsDTO> aggregationDimensionsList = new ArrayList<EspLogAggregationDimensionsDTO>();
			request.getAggregationDimensionsList()
				.forEach(espLogAggregationDimensionDTO -> aggregationDimensionsList
						.add(EspLogAggregationDimensionsDTO.convertRequestToDTO(espLogAggregationDimensionDTO)));
			espLogAggregationDTO.setAggregationDimensionsList(aggregationDimensionsList);
		}

		// The condition is passed to its converter as it is, null included, so the result depends
		// on that converter.
		espLogAggregationDTO
				.setAggregationCondition(EspLogAggregationConditionDTO.convertRequestToDTO(request.getAggregationCondition()));
		return espLogAggregationDTO;
	}
}
