/*
 * Named entity that groups a collection of CustomFilterItem rules.
 */
package com.ixtanor.witest.general.filter;

import com.ixtanor.witest.general.AbstractEntity;

import java.util.Collection;

public final class CustomFilter extends AbstractEntity {
    
	private static final long serialVersionUID = -2144886923972302558L;

    private String name;    
    
	/**
	 * Null until setFilters is called. The setter stores the caller's collection itself, so later
	 * changes to that collection show through getFilters.
	 */
	private Collection<CustomFilterItem> filters; 

    public String getName() {
		return name;
	}
    
    public void setName(String name) {
		this.name = name;
	}
    
    public Collection<CustomFilterItem> getFilters() {
		return filters;
	}
    
    public void setFilters(Collection<CustomFilterItem> items) {
		this.filters = items;
	}

	/**
	 * Prints the inherited id, the name and each item through the item's own toString.
	 */
	@Override
	public String toString() {
		return "CustomFilter{" +
				"id=" + id +
				", name='" + name + '\'' +
				", filters=" + filters +
				'}';
	}
}
