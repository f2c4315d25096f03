package com.ixtanor.witest.general.result.enums;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * Access network type. The NETWORK_2G, NETWORK_3G and NETWORK_4G groups below sort the mobile
 * kinds by generation; UNKNOWN, ETHERNET, WIFI and WIMAX belong to none of them, so a lookup in
 * all three finds nothing for those.
 */
public enum NetworkTechnologyType {

	/**
	 * Appending a constant is harmless, but reordering changes ordinal(), which matters wherever
	 * ordinals are stored or compared.
	 */
	UNKNOWN, ETHERNET, WIFI, WIMAX,
	/** Current network is CDMA: Either IS95A or IS95B*/
	NETWORK_CDMA,//Телекоммуникационная технология и метод множественного доступа, использующий технологию разделения кода.
	/** Current network is EDGE */
	NETWORK_EDGE,//Надстройка над GPRS, используемая для улучшения скорости передачи данных по существующим каналам GSM
	/** Current network is GPRS */
	NETWORK_GPRS,//Стандарт мобильной связи, обеспечивающий пакетную передачу данных в сетях GSM.
	/** Current network is 1xRTT */
	NETWORK_1X_RTT,//технология, применяемая в беспроводных сетях связи, разработанная корпорацией Qualcomm. 1xRTT ― это протокол 2,5G‐сетей, использующий более широкий спектр радиочастот для образования единого канала.
	/** Current network is iDen */
	NETWORK_IDEN,//iDEN - проприетарные, закрытые стандарты радиодоступа, используемые клиентскими подуровнями уровня управления доступом к каналу L2 на радиоинтерфейсе Um
	/** Current network is UMTS */
	NETWORK_UMTS,//UMTS — один из стандартов мобильной связи третьего поколения (см. IMT‐2000)
	/** Current network is EVDO revision 0 */
	NETWORK_EVDO_0,
	/** Current network is EVDO revision A */
	NETWORK_EVDO_A,
	/** Current network is EVDO revision B */
	NETWORK_EVDO_B,
	/** Current network is HSDPA */
	NETWORK_HSDPA,//Беспроводная широкополосная технология IMT-2000, позволяющая сетям UMTS обеспечивать более высокие скорости
	/** Current network is HSUPA */
	NETWORK_HSUPA,//HSUPA — беспроводная широкополосная технология, позволяющая сетям UMTS обеспечивать высокие скорости передачи данных в направлении «к вышке».
	/** Current network is HSPA */
	NETWORK_HSPA,//HSPA обеспечивает высокую скорость пакетной передачи данных.
	/** Current network is eHRPD */
	NETWORK_EHRPD,
	/** Current network is HSPA+ */
	NETWORK_HSPAP, NETWORK_LTE;

	/** Current network is 2G*/
	public final static Collection<NetworkTechnologyType> NETWORK_2G = Collections.unmodifiableCollection(Arrays.asList(
			NETWORK_CDMA, NETWORK_EDGE, NETWORK_GPRS, NETWORK_1X_RTT, NETWORK_IDEN));
	/** Current network is 3G*/
	public final static Collection<NetworkTechnologyType> NETWORK_3G = Collections.unmodifiableCollection(Arrays.asList(
			NETWORK_UMTS, NETWORK_EVDO_0, NETWORK_EVDO_A, NETWORK_EVDO_B, NETWORK_HSDPA, NETWORK_HSUPA, NETWORK_HSPA,
			NETWORK_EHRPD, NETWORK_HSPAP));
	/** Current network is 4G*/
	public final static Collection<NetworkTechnologyType> NETWORK_4G = Collections.unmodifiableCollection(Arrays.asList(
			NETWORK_LTE));
}
