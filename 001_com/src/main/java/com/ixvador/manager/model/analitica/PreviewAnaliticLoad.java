package com.ixvador.manager.model.analitica;

import com.ixvador.manager.model.Sustancia;

/**
 * Preview row for one component read during an analytic load, before it is saved as a substance
 * value.
 */
public class PreviewAnaliticLoad {
	// El nombre con el que se identifica al componente
	private String componentName;
	// La sustancia relacionada con el componente si hubo una equivalencia
	private Sustancia componentRelated;
	// Si se encontró en base de datos un componente con el mismo nombre,
	// entonces se utiliza ese
	private Boolean isSubstanceBinded;
	// Binding to a substance regardless the coincidence of names
	private Boolean bindToSubstance;
	// Esta marca indica si se debe crear un nuevo componente que sera manejado
	// como una nueva sustancia
	private Boolean createComponent = false;

	/**
	 * Percentage for the component as read from the load; not validated here.
	 */
	private Float porcentage;

	public Float getPorcentage() {
		return porcentage;
	}

	public void setPorcentage(Float porcentage) {
		this.porcentage = porcentage;
	}

	/**
	 * Substance name and component name share one field, so both setters overwrite the same value.
	 */
	public String getSubstanceName() {
		return componentName;
	}

	public void setSubstanceName(String substanceName) {
		this.componentName = substanceName;
	}

	public Sustancia getComponentRelated() {
		return componentRelated;
	}

	public void setSubstanceRelated(Sustancia substanceRelated) {
		this.componentRelated = substanceRelated;
	}

	public Boolean getIsSubstanceBinded() {
		return isSubstanceBinded;
	}

	public void setIsSubstanceBinded(Boolean isSubstanceBinded) {
		this.isSubstanceBinded = isSubstanceBinded;
	}

	public Boolean getBindToSubstance() {
		return bindToSubstance;
	}

	public void setBindToSubstance(Boolean bindToSubstance) {
		this.bindToSubstance = bindToSubstance;
	}

	public Boolean getCreateComponent() {
		return createComponent;
	}

	public void setCreateComponent(Boolean createComponent) {
		this.createComponent = createComponent;
	}

	public String getComponentName() {
		return componentName;
	}

	public void setComponentName(String componentName) {
		this.componentName = componentName;
	}
	
	public void setComponentRelated(Sustancia componentRelated) {
		this.componentRelated = componentRelated;
	}

	
	/**
	 * Hashcode based on the component name
	 */
	@Override
	public int hashCode() {
		// Hash uses only the name, so it stays consistent with equals; rows with a null name all
		// hash to 31.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((componentName == null) ? 0 : componentName.hashCode());
		return result;
	}

	
	/**
	 * Equality based on the component name
	 */
	@Override
	public boolean equals(Object obj) {
		// Two rows with the same name count as equal whatever their percentage or binding, so a
		// set keeps only the first one added.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof PreviewAnaliticLoad))
			return false;
		PreviewAnaliticLoad other = (PreviewAnaliticLoad) obj;
		// Two null names count as equal.
		if (componentName == null) {
			if (other.componentName != null)
				return false;
		} else if (!componentName.equals(other.componentName))
			return false;
		return true;
	}

	

}
