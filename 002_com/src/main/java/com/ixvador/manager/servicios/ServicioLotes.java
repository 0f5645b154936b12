/*
 * Manages lot records through the JPA EntityManager from DBController, and mainly builds codes for
 * composite output lots. The three generaLoteCompuesto overloads share one scheme: keep the
 * qualifying components, sort them by descending weight with the matching static comparator, and
 * append up to three date-and-barrel segments to "LS-". For two of them, getLotesSimilares and
 * compararComposiciones then look for existing lots with that prefix and a matching composition
 * and ask the user whether to reuse one, and getNextNumLote adds the "/n" suffix otherwise. In two
 * overloads a weighting with no analysis, or a line with an external sample, makes the method
 * return getNextLoteCompuesto instead, which numbers lots from the LoteSequence table that
 * getCurrentLotSequence and getNextLotSequenceAndUpgrade also read and advance.
 * calculateEjbqlString supplies the search query text for the ServiceHql base class.
 */
package com.ixvador.manager.servicios;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.exception.LoteInternoNoexistente;
import com.ixvador.manager.model.Asiento;
import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.LineaComposicion;
import com.ixvador.manager.model.LineaReservaMuestra;
import com.ixvador.manager.model.Lote;
import com.ixvador.manager.model.LoteInterno;
import com.ixvador.manager.model.LoteSequence;
import com.ixvador.manager.model.MovimientoSalida;
import com.ixvador.manager.model.Muestra;
import com.ixvador.manager.model.analitica.AnaliticaCompuesta;
import com.ixvador.manager.model.analitica.AnaliticaPonderacion;
import com.ixvador.manager.model.interf.IInternalLot;
import com.ixvador.manager.model.interf.ILot;
import com.ixvador.manager.services.interf.IServiceLots;
import com.ixvador.manager.ui.interfaces.IComposicion;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.JOptionPane;

import util.UtilDate;
import util.UtilString;

public class ServicioLotes extends ServiceHql<ILot> implements IServiceLots {

    /**
     * Shared instance created by getInstance; the class keeps no other state between calls.
     */
    private static ServicioLotes utilServicios;
    /**
     * Starts every composite lot code built here, both the date-and-barrel codes and the sequence
     * codes such as "LS-42".
     */
    private static String LOTE_SALIDA_PREFIX = "LS-";

    /**
     * Turns a month string into one character for lot codes: "10", "11" and "12" become "O", "N"
     * and "D", and any other value keeps only its last character, so "03" gives "3" and "7" stays
     * "7".
     */
    private String convertirMes(String strMes) {
        if (strMes.equals("10")) {
            return "O";
        } else if (strMes.equals("11")) {
            return "N";
        } else if (strMes.equals("12")) {
            return "D";
        } else {
            /*
            equivale a coger el numero
             */
            return strMes.substring(strMes.length() - 1, strMes.length());
        }
    }

    /**
     * Builds a multi-line text with one line per entry that has a lot (lot code, two spaces,
     * percentage, "% ") or an external sample ("ME-" plus code and notes). Entries with neither
     * are skipped, an empty list gives an empty string and a null list gives null.
     */
    public static String getResumen(IComposicion composicion) {

        StringBuffer result = new StringBuffer("");

        if (composicion.getComposicion() == null) {
            return null;
        }

        for (LineaComposicion lc : composicion.getComposicion()) {
            if (lc.getLote() != null) {
                result.append(lc.getLote().getLoteCodigo() + "  " + lc.getPorcentaje() + "% \n");
            } else if (lc.getMuestraExterna() != null) {
                result.append("ME-" + lc.getMuestraExterna().getCodigo()
                        + " " + lc.getMuestraExterna().getNotas() + "  " + lc.getPorcentaje() + "% \n");
            }
        }
        return result.toString();
    }

    /**
     * Looks up a barrel's internal lot at a date by the barrel's code; getSingleResult throws
     * NoResultException when nothing matches and NonUniqueResultException when several rows do.
     */
    @Override
    public LoteInterno getLotePorBidonFecha(Bidon bidon, Date fecha) {
        EntityManager em = DBController.getInstance().getEntityManager();

        Query query = em.createNamedQuery("loteInternoPorBidonFecha");

        query.setParameter("bidon", bidon.getCodigo());
        query.setParameter("fecha", fecha);

        return (LoteInterno) query.getSingleResult();
    }

    /**
     * Collects lots whose code starts with the given text, which is passed to each named query
     * with a trailing % wildcard, and whose stored composition matches composicion1. Asiento
     * records are searched first, then composite analyses, then samples; the first pass adds each
     * match's lot as found, and the later passes skip lots already in the result.
     */
    @Override
    public List<Lote> getLotesSimilares(String lote, IComposicion composicion1) {
        EntityManager em = DBController.getInstance().getEntityManager();

        Query query = em.createNamedQuery("asientosPorCodigo");
        query.setParameter("lote", lote + "%");

        List<Asiento> todosAsientos = query.getResultList();

        List<Lote> result = new ArrayList<Lote>();
        for (Asiento asiento : todosAsientos) {
            // The stored record is the first argument, so each of its lines must find a
            // counterpart in composicion1, not the other way round.
            if (compararComposiciones(asiento, composicion1)) {
                result.add(asiento.getLote());
            }
        }

        // A composite analysis is compared through its own composition, but the lot added is the
        // one of the analysis it belongs to.
        query = em.createNamedQuery("analiticaCompuestaByLote");
        query.setParameter("lote", lote + "%");
        List<AnaliticaCompuesta> todosAnaliticas = query.getResultList();
        for (AnaliticaCompuesta ac : todosAnaliticas) {
            if (compararComposiciones(ac, composicion1)) {
                if (!result.contains(ac.getAnalitica().getLote())) {
                    result.add(ac.getAnalitica().getLote());
                }
            }
        }

        query = em.createNamedQuery("muestraByLote");
        query.setParameter("lote", lote + "%");
        List<Muestra> todasMuestras = query.getResultList();
        for (Muestra m : todasMuestras) {
            if (compararComposiciones(m, composicion1)) {
                if (!result.contains(m.getLote())) {
                    result.add(m.getLote());
                }
            }
        }

        return result;
    }

    /**
     * Two compositions match when both lists exist, have the same length, and every line of the
     * first has a line in the second with an equal lot whose percentage differs by at most 5
     * either way; for example 40 matches 44 or 35 but not 46.
     */
    @Override
    public boolean compararComposiciones(IComposicion composicion1, IComposicion composicion2) {
        if ((composicion1 == null) || (composicion2 == null)) {
            return false;
        }

        List<LineaComposicion> listaComposicion1 = composicion1.getComposicion();
        List<LineaComposicion> listaComposicion2 = composicion2.getComposicion();
        if ((listaComposicion1 == null) || (listaComposicion2 == null)) {
            return false;
        }
        if (listaComposicion1.size() != listaComposicion2.size()) {
            return false;
        } else {
            /*
            TODO: Ordenar lineasCompuestas antes de comparar
             */
            for (LineaComposicion linea1 : listaComposicion1) {
                boolean encontrado = false;
                for (LineaComposicion linea2 : listaComposicion2) {
                    // Matching is one-way and allows reuse: two lines in the first list can both
                    // match the same line in the second. A line of the first list with no lot
                    // never matches.
                    if ((linea1.getLote() != null) && linea1.getLote().equals(linea2.getLote())) {
                        /*
                        Las muestras pueden tener un pequeño margen de error de +- 5%
                         */
                        if ((linea1.getPorcentaje() > (linea2.getPorcentaje() + 5))
                                || (linea1.getPorcentaje() < (linea2.getPorcentaje() - 5))) {
                            continue;
                        }
                        encontrado = true;
                    }
                }
                if (!encontrado) {
                    return false;
                }
            }
        }
        return true;
    }
    /*
     * Ordena de mayor a menor porcentaje y, en caso de empate, por codigo de bidon
     */
    public static Comparator comparadorLotesEnMovimientos = new Comparator<MovimientoSalida>() {
        @Override
        public int compare(MovimientoSalida movimiento1, MovimientoSalida movimiento2) {
            // Any null percentage or null affected barrel makes the pair compare equal; this order
            // decides which three movements name the lot in generaLoteCompuesto.
            if ((movimiento1.getPorcentaje() == null) || (movimiento2.getPorcentaje() == null)
                    || (movimiento1.getMovimiento().getBidonAfectado() == null) || (movimiento2.getMovimiento().getBidonAfectado() == null)) {
                return 0;
            } else {
                if (Float.compare(movimiento1.getPorcentaje(), movimiento2.getPorcentaje()) != 0) {
                    /**
                     * Es menos el signo porque queremos un orden descendente
                     */
                    return -Float.compare(movimiento1.getPorcentaje(), movimiento2.getPorcentaje());
                } else {
                    return (movimiento1.getMovimiento().getBidonAfectado().getCodigo().
                            compareTo(movimiento2.getMovimiento().getBidonAfectado().getCodigo()));

                }
            }
        }
    };

    /*
     * Ordena de mayor a menor ponderacion y, en caso de empate, por codigo de bidon
     */
    public static Comparator comparadorLotesEnAnaliticas = new Comparator<AnaliticaPonderacion>() {
        @Override
        public int compare(AnaliticaPonderacion ac1, AnaliticaPonderacion ac2) {
            if ((ac1.getPonderacion() == null) || (ac2.getPonderacion() == null)
                    || (ac1.getAnalitica() == null) || (ac2.getAnalitica() == null)) {
                return 0;
            } else {
                if (Float.compare(ac1.getPonderacion(), ac2.getPonderacion()) != 0) {
                    /**
                     * Es menos el signo porque queremos un orden descendente
                     */
                    return -Float.compare(ac1.getPonderacion(), ac2.getPonderacion());
                } else {
                    // Ties on weighting load each analysis lot's LoteInterno by its lot code and
                    // compare barrel codes, so sorting can query the database once per tied
                    // comparison.
                    EntityManager em = DBController.getInstance().getEntityManager();
                    LoteInterno li1 = em.find(LoteInterno.class, ac1.getAnalitica().getLote().getLoteCodigo());
                    LoteInterno li2 = em.find(LoteInterno.class, ac2.getAnalitica().getLote().getLoteCodigo());
                    return (li1.getBidon().getCodigo().
                            compareTo(li2.getBidon().getCodigo()));
                }
            }
        }
    };

    /*
     * Ordena de mayor a menor porcentaje y, en caso de empate, por codigo de bidon
     */
    public static Comparator comparadorLotesEnMuestras = new Comparator<LineaReservaMuestra>() {
        @Override
        public int compare(LineaReservaMuestra lrm1, LineaReservaMuestra lrm2) {
            // A null percentage or null barrel makes the pair compare equal.
            if ((lrm1.getPorcentaje() == null) || (lrm2.getPorcentaje() == null)
                    || (lrm1.getBidon() == null) || (lrm2.getBidon() == null)) {
                return 0;
            } else {
                if (Float.compare(lrm1.getPorcentaje(), lrm2.getPorcentaje()) != 0) {
                    /**
                     * Es menos el signo porque queremos un orden descendente
                     */
                    return -Float.compare(lrm1.getPorcentaje(), lrm2.getPorcentaje());
                } else {
                    return (lrm1.getBidon().getCodigo().
                            compareTo(lrm2.getBidon().getCodigo()));

                }
            }
        }
    };

    /**
     * Builds the code from the positively weighted analyses, then either reuses a similar existing
     * lot the user accepts or persists a new one. Example: analyses on barrel B12 dated 15/03/2023
     * and barrel A7 dated 02/11/2022, in that order after sorting, give "LS-33B12-2NA7", and a
     * getNextNumLote result of 4 makes the new code "LS-33B12-2NA7/4".
     */
    @Override
    public Lote generaLoteCompuesto(AnaliticaCompuesta ac) {

        List<AnaliticaPonderacion> listaFiltrada = new ArrayList<AnaliticaPonderacion>();

        for (AnaliticaPonderacion ap : ac.getListPonderacionAnaliticas()) {
            // Analyses with no lot or internal lot, or whose family is marked as components, add nothing
            // to the code. A positive weighting with no analysis at all switches to the plain
            // sequence code for the whole lot.
            if ((ap.getAnalitica() != null) && (ap.getPonderacion() > 0)) {
                // Both the analysis lot and its internal lot must exist, because the code segment
                // later reads the internal lot's date and barrel.
                if (ap.getAnalitica().getLote() != null && ap.getAnalitica().getLote().getLoteInterno() != null) {
                    if (ap.getAnalitica().getLote().getLoteInterno().getBidon().getEsencia().getFamilia() != null) {
                        if (!ap.getAnalitica().getLote().getLoteInterno().getBidon().getEsencia().getFamilia().getIsComponentes()) {
                            /**
                             * Si la muestra pertenece a un componente, no
                             * entra en el calculo del
                             * titulo del lote compuesto;
                             */
                            listaFiltrada.add(ap);
                        }
                    } else {
                        listaFiltrada.add(ap);
                    }
                }

            } else if ((ap.getAnalitica() == null) && (ap.getPonderacion() > 0)) {
                /**
                 * Sin analitica asociada se usa el siguiente lote de la secuencia
                 */
                return getNextLoteCompuesto();
            }
        }

        // Heaviest weighting first, so only the three heaviest non-component analyses name the
        // lot.
        Collections.sort(listaFiltrada, comparadorLotesEnAnaliticas);

        StringBuffer cadena = new StringBuffer(LOTE_SALIDA_PREFIX);
        // A dash goes only before the second and third segments; with an empty filtered list the
        // code stays "LS-".
        for (int i = 0; (i < listaFiltrada.size()) && (i < 3); i++) {
            if ((i == 1) || (i == 2)) {
                cadena.append("-");
            }
            AnaliticaPonderacion ap = listaFiltrada.get(i);

            EntityManager em = DBController.getInstance().getEntityManager();
            // The internal lot is loaded by the analysis lot's code, the same lookup the tie-break
            // comparator uses.
            LoteInterno li1 = em.find(LoteInterno.class, ap.getAnalitica().getLote().getLoteCodigo());

            String strFecha = UtilDate.convertirDateFechaToString(li1.getDate());
            /*
            Las posiciones fijas las hago a partir del final, porque el formato
            de la fecha puede ser dd/mm/aa | d/m/aaa...
             */
            String anio = strFecha.substring(strFecha.lastIndexOf("/") + 1, strFecha.length());
            String mes = strFecha.substring(strFecha.indexOf("/") + 1, strFecha.lastIndexOf("/"));

            // Each segment is the last year digit, the month character and the barrel code: for
            // "15/03/2023" anio is "2023" and mes is "03", giving "3", "3" and then the code.
            cadena.append(anio.substring(anio.length() - 1, anio.length()));
            cadena.append(convertirMes(mes));
            cadena.append(li1.getBidon().getCodigo());

        }
        /*
        Busco lotes ya existentes con el mismo prefijo y composicion similar
         */
        List<Lote> listaSimilares = getLotesSimilares(cadena.toString(), ac);
        // Each similar lot is offered in turn: Yes returns it without persisting anything, Cancel
        // aborts with a RuntimeException, and No or closing the dialog moves on to the next one.
        for (Lote loteCopia : listaSimilares) {
            int result = JOptionPane.showConfirmDialog(null, "Similar Lot: " + loteCopia.getLoteCodigo()
                    + " detected. Do you want to assign same lot number?");
            if (result == JOptionPane.YES_OPTION) {
                return loteCopia;
            } else if (result == JOptionPane.CANCEL_OPTION) {
                throw new RuntimeException("Abortamos operacion por usuario");
            }
        }
        // Reached only when no similar lot was accepted; the suffix is computed for the exact code
        // built above.
        int nextNumLote = getNextNumLote(cadena.toString());
        Lote lote = new Lote(cadena.toString() + "/" + nextNumLote);

        /*
        Inserto el nuevo lote
         */
        EntityManager em = DBController.getInstance().getEntityManager();
        // The new lot gets the current time as its date before it is persisted.
        lote.setDate(new Date());
        em.persist(lote);
        return lote;
    }

    /**
     * Same code scheme for sample reservation lines: barrels whose family is marked as components
     * stay out of the code but are kept for the similarity check, and the first line with an
     * external sample and no barrel switches to the sequence code. Lines with neither a barrel nor
     * an external sample are ignored.
     */
    @Override
    public Lote generaLoteCompuesto(List<LineaReservaMuestra> listaInicial) throws LoteInternoNoexistente {
        /**
         * Agregamos todos y generamos todas las consultas para crear el codigo
         * de lote
         */
        List<LineaReservaMuestra> listaFiltrada = new ArrayList<LineaReservaMuestra>();
        // Holds every barrel line, components included; these lines, not the filtered ones, go
        // into the Muestra used for the similarity search.
        List<LineaReservaMuestra> listaSinFiltrar = new ArrayList<LineaReservaMuestra>();
        for (LineaReservaMuestra lrm : listaInicial) {
            if (lrm.getBidon() != null) {
                if (lrm.getBidon().getEsencia().getFamilia() != null) {
                    if (!lrm.getBidon().getEsencia().getFamilia().getIsComponentes()) {
                    	listaFiltrada.add(lrm);
                    }
                } else {
                    listaFiltrada.add(lrm);
                }
                listaSinFiltrar.add(lrm);
            } else if (lrm.getMuestraExterna() != null) {
                return getNextLoteCompuesto();
            }
        }
        /**
         * Si se ha llegado hasta aqui es que no habia ninguna muestra externa
         */
        Collections.sort(listaFiltrada, comparadorLotesEnMuestras);

        StringBuffer cadena = new StringBuffer(LOTE_SALIDA_PREFIX);

        for (int i = 0; (i < listaFiltrada.size()) && (i < 3); i++) {
            if ((i == 1) || (i == 2)) {
                cadena.append("-");
            }
            LineaReservaMuestra lrm = listaFiltrada.get(i);

            EntityManager em = DBController.getInstance().getEntityManager();
            // The code uses each barrel's current internal lot; a barrel with none ends the method
            // with LoteInternoNoexistente before anything is persisted.
            LoteInterno li1 = lrm.getBidon().getLoteActual();

            if (li1 == null) {
                throw new LoteInternoNoexistente("El bidon" + lrm.getBidon().getCodigo() + "no tiene ningun movimiento asociado");
            }

            String strFecha = UtilDate.convertirDateFechaToString(li1.getDate());
            /*
            Las posiciones fijas las hago a partir del final, porque el formato
            de la fecha puede ser dd/mm/aa | d/m/aaa...
             */
            String anio = strFecha.substring(strFecha.lastIndexOf("/") + 1, strFecha.length());
            String mes = strFecha.substring(strFecha.indexOf("/") + 1, strFecha.lastIndexOf("/"));

            cadena.append(anio.substring(anio.length() - 1, anio.length()));
            cadena.append(convertirMes(mes));
            cadena.append(li1.getBidon().getCodigo());

        }
        /*
        Busco lotes ya existentes con el mismo prefijo y composicion similar
         */
        Muestra m = new Muestra();
        m.setReservas(listaSinFiltrar);
        List<Lote> listaSimilares = getLotesSimilares(cadena.toString(), m);
        // Same prompt rules as the analysis overload: Yes reuses, Cancel aborts, anything else
        // tries the next candidate.
        for (Lote loteCopia : listaSimilares) {
            int result = JOptionPane.showConfirmDialog(null, "Lote similar: " + loteCopia.getLoteCodigo()
                    + " detectado. \ufffdDesea ponerle el mismo numero de lote?");
            if (result == JOptionPane.YES_OPTION) {
                return loteCopia;
            } else if (result == JOptionPane.CANCEL_OPTION) {
                throw new RuntimeException("Abortamos operacion por usuario");
            }
        }
        int nextNumLote = getNextNumLote(cadena.toString());
        Lote lote = new Lote(cadena.toString() + "/" + nextNumLote);

        lote.setDate(new Date());

        /*
        El precio es la media ponderada de los precios de produccion; si falta alguno queda sin precio
         */
        Float precio = 0F;
        // Example: 60% of a lot priced 10 and 40% of one priced 20 gives 6 + 8 = 14.
        for (LineaReservaMuestra lrm : listaInicial) {
            if ((lrm.getMuestraExterna() != null) || (lrm.getBidon().getLoteActual() == null)
                    || (lrm.getBidon().getLoteActual().getLote().getProdPrice() == null)) {
                precio = null;
                break;
            }
            precio += (lrm.getPorcentaje() * lrm.getBidon().getLoteActual().getLote().getProdPrice()) / 100;
        }

        lote.setProdPrice(precio);
        /*
        Inserto el nuevo lote
         */
        EntityManager em = DBController.getInstance().getEntityManager();
        em.persist(lote);
        return lote;
    }

    /**
     * Builds the code from outgoing movements that have an affected barrel; a barrel whose family
     * is marked as components contributes "COM" plus its essence code instead of the
     * date-and-barrel segment. No dialog is shown here, so a new lot is always numbered and
     * persisted.
     */
    @Override
    public Lote generaLoteCompuesto(List<MovimientoSalida> listaMovimientos, Float cantidad) {
        /*
        Filtro el listado para saltarme los movimientos que no tengan bidon afectado ...
         */
        List<MovimientoSalida> listaFiltrada = new ArrayList<MovimientoSalida>();

        for (MovimientoSalida ms : listaMovimientos) {
            if ((ms.getMovimiento() != null) && ms.getMovimiento().getBidonAfectado() != null) {
                listaFiltrada.add(ms);
            }
        }

        // Largest percentage first; only the first three movements shape the code.
        Collections.sort(listaFiltrada, comparadorLotesEnMovimientos);

        StringBuffer cadena = new StringBuffer(LOTE_SALIDA_PREFIX);
        for (int i = 0; (i < listaFiltrada.size()) && (i < 3); i++) {
            if ((i == 1) || (i == 2)) {
                cadena.append("-");
            }
            MovimientoSalida ms = listaFiltrada.get(i);

            // The date string is read from the barrel's current internal lot for every movement in
            // the first three, components included, so a barrel with no current lot throws here.
            String strFecha = UtilDate.convertirDateFechaToString(ms.getMovimiento().getBidonAfectado().getLoteActual().getDate());
            /*
            Las posiciones fijas las hago a partir del final, porque el formato
            de la fecha puede ser dd/mm/aa | d/m/aaa...
             */
            /*
            Si esa esencia pertenece a un componente tengo que crear un lote del 
            tipo COM + codigo de la esencia
             */
            if (ms.getMovimiento().getBidonAfectado().getEsencia().getFamilia() != null
                    && ms.getMovimiento().getBidonAfectado().getEsencia().getFamilia().getIsComponentes()) {
                cadena.append("COM" + ms.getMovimiento().getBidonAfectado().getEsencia().getCodigo());
            } else {
                String anio = strFecha.substring(strFecha.lastIndexOf("/") + 1, strFecha.length());
                String mes = strFecha.substring(strFecha.indexOf("/") + 1, strFecha.lastIndexOf("/"));

                cadena.append(anio.substring(anio.length() - 1, anio.length()));
                cadena.append(convertirMes(mes));
                cadena.append(ms.getMovimiento().getBidonAfectado().getCodigo());
            }
        }
        /*
        Busco lotes ya existentes con el mismo prefijo y composicion similar
         */
        Asiento asiento = new Asiento();
        asiento.setCantidadDeseada(cantidad);
        asiento.setListaMovimientos(listaFiltrada);
        List<Lote> listaSimilares = getLotesSimilares(cadena.toString(), asiento);

        int nextNumLote = getNextNumLote(cadena.toString());
        Lote lote = new Lote(cadena.toString() + "/" + nextNumLote);

        Float precio = 0F;
        // This loop goes over the filtered list, so a movement with no current lot throws here.
        // The percentage is a ratio of the desired amount, not a value out of 100: 0.6 at 10 adds 6.
        for (MovimientoSalida ms : listaFiltrada) {
            if (ms.getMovimiento().getBidonAfectado().getLoteActual().getLote().getProdPrice() == null) {
                precio = null;
                break;
            }
            precio += ms.getPorcentaje() * ms.getMovimiento().getBidonAfectado().getLoteActual().getLote().getProdPrice();
        }

        lote.setProdPrice(precio);

        /*
         * Inserto el nuevo lote
         */
        EntityManager em = DBController.getInstance().getEntityManager();
        lote.setDate(new Date());
        em.persist(lote);
        return lote;
    }

    /**
     * Takes the value the named query returns for this exact code, read as a BigInteger, and adds
     * one: a result of 3 yields 4.
     */
    private int getNextNumLote(String codLote) {
        EntityManager em = DBController.getInstance().getEntityManager();

        Query query = em.createNamedQuery("numeroLotesPorCodigo");
        query.setParameter("lote", codLote);

        BigInteger result = (BigInteger) query.getSingleResult();
        return result.intValue() + 1;
    }

    /**
     * Crea, persiste y devuelve el siguiente lote compuesto de la secuencia
     *
     * @return el nuevo lote
     */
    @Override
    public Lote getNextLoteCompuesto() {
        // Reads the highest stored sequence value and adds one, so a maximum of 41 produces lot
        // "LS-42". The new LoteSequence row with 42 is persisted beside the old rows, unlike
        // getNextLotSequenceAndUpgrade, which removes the previous one.
        EntityManager em = DBController.getInstance().getEntityManager();
        Query query = em.createQuery("select max(sequence.codigo) from LoteSequence sequence");
        Integer secuencia = (Integer) query.getSingleResult();
        secuencia++;
        Lote lote = new Lote(LOTE_SALIDA_PREFIX + secuencia.toString());
        lote.setDate(new Date());
        LoteSequence loteSequence = new LoteSequence();
        loteSequence.setCodigo(secuencia);
        em.persist(loteSequence);
        em.persist(lote);
        return lote;
    }

    @Override
    public LoteInterno nextInternalLot(Date dateFrom, String barrelCode) {
        EntityManager em = DBController.getInstance().getEntityManager();

        Query query = em.createNamedQuery("Ixvador.nextInternalLotBarrelDate");
        query.setParameter("bidon", barrelCode);
        query.setParameter("fecha", dateFrom);
        // Limiting the results to one keeps getSingleResult from throwing NonUniqueResultException
        // when several lots qualify; which one comes first is up to the named query, and no match
        // still throws NoResultException.
        query.setMaxResults(1);

        LoteInterno result = (LoteInterno) query.getSingleResult();
        return result;
    }

    @Override
    public boolean existeLote(String loteId) {
        EntityManager em = DBController.getInstance().getEntityManager();
        // Primary-key lookup, so loteId must be the exact lot code; a prefix does not match.
        Lote lote = em.find(Lote.class, loteId);
        if (lote != null) {
            return true;
        }
        return false;
    }

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static ServicioLotes getInstance() {
        if (utilServicios == null) {
            utilServicios = new ServicioLotes();
        }
        return utilServicios;
    }

    /**
     * Upper-cases the input and returns the BIO or NOP tipo when it equals one of them; anything
     * else, including text UtilString.esCadenaVacia reports as empty, returns null.
     */
    @Override
    public String toCertificacionValid(String source) {
        if (!UtilString.esCadenaVacia(source)) {
            String tipo = source.toUpperCase();
            if (tipo.equals(Muestra.CertificacionType.BIO.tipo)) {
                return Muestra.CertificacionType.BIO.tipo;
            } else if (tipo.equals(Muestra.CertificacionType.NOP.tipo)) {
                return Muestra.CertificacionType.NOP.tipo;
            }
        }
        return null;
    }

    @Override
    public LoteSequence getCurrentLotSequence() {
        EntityManager em = DBController.getInstance().getEntityManager();
        Query query = em.createQuery("select max(sequence.codigo) from LoteSequence sequence");
        Integer secuencia = (Integer) query.getSingleResult();
        // The maximum codigo is used as the LoteSequence primary key, so this returns the row
        // holding the highest value.
        LoteSequence loteSequenceOld = em.find(LoteSequence.class, secuencia);
        return loteSequenceOld;
    }

    @Override
    public void recalcalculatePrice(List<LoteInterno> lots) {

        EntityManager em = DBController.getInstance().getEntityManager();
        // Each non-null internal lot gets the price per kg of its barrel at its date, after
        // UtilDate.convertirDateUltimoMinutoDiaFechatoDate, written onto its Lote's production
        // price; null entries are skipped.
        for (IInternalLot internalLot : lots) {
            if (internalLot != null) {
                Query query = em.createNamedQuery("Bidon.precioPorKgBidonFecha");
                // The barrel entity itself is the parameter here, while the other queries in this
                // class pass barrel codes.
                query.setParameter("bidon", internalLot.getBidon());

                query.setParameter("fecha",
                        UtilDate.convertirDateUltimoMinutoDiaFechatoDate(internalLot.getDate()));
                internalLot.getLote().setProdPrice((Float) query.getSingleResult());

            }
        }
    }

    @Override
    protected String calculateEjbqlString(ILot entitySearch, HashMap<String, Object> extraParams) {
        // "where 1=1" lets every optional filter start with " and ", so with no filters every lot
        // is selected, including those the left outer join finds with no internal lot.
        StringBuffer ejbQl = new StringBuffer("select lot from Lote lot left outer join  lot.loteInterno as li where 1=1");
        if ((entitySearch != null) || (extraParams != null && extraParams.size() > 0)) {
            // The substance value is appended straight into the query text and must be an Integer,
            // or the cast throws ClassCastException.
            if (extraParams != null && extraParams.get("sustancia") != null) {
                ejbQl.append(" and lot.loteInterno.bidon.esencia.codigo= "
                        + (Integer) extraParams.get("sustancia"));
            }
            if (extraParams != null && extraParams.get("bidon") != null) {
                ejbQl.append(" and ").append(UtilString.cmpTextFilterEjbql("lot.loteInterno.bidon.codigo", (String) extraParams.get("bidon")));
            }
            if (entitySearch != null && !UtilString.esCadenaVacia(entitySearch.getLoteCodigo())) {
                // The parentheses keep the OR between the lot code and the internal lot's
                // outLoteCodigo inside the AND chain.
                ejbQl.append(" and ( ").append(UtilString.cmpTextFilterEjbql("lot.loteCodigo", entitySearch.getLoteCodigo()));
                ejbQl.append(" or ").append(UtilString.cmpTextFilterEjbql("li.outLoteCodigo", entitySearch.getLoteCodigo()));
                ejbQl.append(" ) ");
            }
            if (entitySearch != null && entitySearch.getLoteInterno() != null && entitySearch.getLoteInterno().getBidon() != null
                    && !UtilString.esCadenaVacia(entitySearch.getLoteInterno().getBidon().getCodigo())) {
                ejbQl.append(" and ").append(UtilString.cmpTextFilterEjbql("lot.loteInterno.bidon.codigo",
                        entitySearch.getLoteInterno().getBidon().getCodigo()));
            }
        }
        return ejbQl.toString();
    }

    /**
     * Advances the sequence by one row: with current value 41 it persists 42, removes the 41 row
     * and returns 42.
     */
    @Override
    public int getNextLotSequenceAndUpgrade() {
        EntityManager em = DBController.getInstance().getEntityManager();
        LoteSequence loteSequenceOld = getCurrentLotSequence();
        Integer secuencia = loteSequenceOld.getCodigo();
        secuencia++;
        LoteSequence loteSequence = new LoteSequence();
        loteSequence.setCodigo(secuencia);
        em.persist(loteSequence);
        // The previous row is removed, so after this call the row just persisted holds the maximum
        // that later reads find.
        em.remove(loteSequenceOld);
        return secuencia;
    }

    @Override
    public IInternalLot getExactLotePorBidonFecha(String bidon, Date fecha) {
        return null;
    }
}
