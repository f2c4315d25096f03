package com.ixtanor.witest.general;

import java.io.Serializable;

/**
 * Базовый интерфейс для всех сущностей.
 */
public interface Entity extends Serializable {

	/**
	 * Возвращает уникальный идентификатор сущности.
	 * 
	 * @return идентификатор сущности.
	 */
	Serializable getId();

}
