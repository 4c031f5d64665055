package com.tordafen.xades.internal.utils;

import java.text.ParseException;
import java.util.Date;

/**
 * Implementa rutinas para formatear fechas a XML ISO8601
 *
 */
public class DateConverter {

    /**
     * Suministar una fecha java para formatear en ISO:8601 format
     * 
     * @param date La fecha a formatear
     * @return la fecha formateada
     */
    public static String date2string(Date date) {
        // With no flag given, the date is formatted in UTC.
        return date2string(date, true);
    }

    /**
     * Suministar una fecha java para formatear en ISO:8601 format
     * 
     * @param date La fecha a formatear
     * @param utc si la fecha se formatea en UTC
     * @return la fecha formateada
     */
    public static String date2string(Date date, boolean utc) {
        return ISO8601DateParser.format(date, utc);
    }

    /**
     * Obtener fecha a partir del formato XML ISO:8601.
     * 
     * @param strDate la fecha en formato XML ISO:8601
     * @return la fecha obtenida
     * @throws ParseException si la fecha no es valida en el formato ISO:8601
     */
    public static Date string2date(String strDate) throws ParseException {
        // Throws ParseException rather than returning null when the text is not valid ISO 8601.
        return ISO8601DateParser.parse(strDate);
    }
}
