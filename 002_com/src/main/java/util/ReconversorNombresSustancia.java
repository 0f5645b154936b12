package util;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

@SuppressWarnings({"UtilityClass","ClassWithoutInstances"})
public class ReconversorNombresSustancia {
    private static final Logger LOG = Logger.getLogger(ReconversorNombresSustancia.class);

    protected ReconversorNombresSustancia() {}
    
    /** Corrige errores de tipeo en el nombre de sustancia, devolviéndolo en un formato correcto.
     * @param origen Nombre de sustancia formateado incorrectamente
     * @return Nombre de sustancia corregido */
    @SuppressWarnings("AvoidCommentBehindStatement")
    public static String reconvertir(final String origen) {
        // A null origen throws NullPointerException here. Trimming first means the prefix checks
        // below test the real first character.
        String result = origen.trim();
        // This runs before the double-space and hyphen steps, so "A + B" becomes "A+B" and stays
        // intact for the split at the end.
        result = result.replace(" + ", "+"); //Quitar los espacios alrededor del "+".
        // The apostrophe turns into "E " with a trailing space, so "’ X" briefly has two spaces;
        // the double-space step below reduces them to one.
        result = result.replace("’","E "); //Formatear apóstrofos.
        result = result.replace("α","a"); //Alfa
        result = result.replace("β","b"); //Beta
        result = result.replace("γ","c"); //Gamma
        result = result.replace("∆","d"); //Delta
        result = result.replace("δ","d");
        result = result.replace("É","E"); //Formatear É mayúscula.
        result = result.replace("é","e"); //Formatear é minúscula.
        result = result.replace("Trans,","Trans-"); //Formatear "Trans"
        result = result.replace("  "," "); //Borrar el doble espacio en blanco.
        // These two hyphen steps must run before the "E-" and "B-" steps, so that "E -" becomes
        // "E-" and then "e-".
        result = result.replace("- ","-"); //Formatear guión medio
        result = result.replace(" -","-");
        result = result.replace("E-","e-"); //Formatear minúscula
        result = result.replace("B-","b-");
        result = result.replace("ISO.","ISO"); //Normalizar "ISO"
        result = result.replace(",-","-"); //Normalizar ","
        result = result.replace(" DIM","-DIM"); //isómeros de dimetil-
        // The test ignores case but only matches at the start of the name. When it matches, the
        // whole name is upper-cased, not just the prefix.
        if (result.toUpperCase().indexOf("CIS") == 0) { //Caso "cis".
            result = result.toUpperCase();
            result = result.replace("cis","Cis");
        }
        if (result.toUpperCase().indexOf("ALPHA") == 0) { //Caso "alpha-".
            result = result.toUpperCase();
            // After upper-casing, only the prefix stays lower case. For example, "alpha-pinene"
            // becomes "a-PINENE".
            result = result.replace("ALPHA","a");
        }
        if (result.toUpperCase().indexOf("BETA") == 0) { //Caso "beta-".
            result = result.toUpperCase();
            result = result.replace("BETA","b");
        }
        result = result.replace("-beta-","-b-");
        if (result.toUpperCase().indexOf("GAMMA") == 0) { //Caso "gamma-".
            result = result.toUpperCase();
            result = result.replace("GAMMA","c");
        }
        if (result.toUpperCase().indexOf("PARA-") == 0) { //Caso "para-".
            result = result.toUpperCase();
            result = result.replace("PARA","p");
        }
        if (result.toUpperCase().indexOf("DELTA") == 0) { //Caso "delta-".
            result = result.toUpperCase();
            result = result.replace("DELTA","d");
        }
        //Quitar la "," que está al final del nombre.
        if (result.endsWith(",")) result = result.substring(0, result.length() - 1);
        //Reordenar los Compuestos Combinados
        if (result.contains("+")) result = reOrdenarCombinacion(result);
        return result;
    }

    @SuppressWarnings("UnusedAssignment")
    private String formatearApostrofo(final String origen) {
        String result = origen;
        if (origen.indexOf("’") > -1) {
            int indice = origen.indexOf("’"); //Posición del apóstrofo
            if (origen.substring(indice + 1, indice + 2).equals(" ")==false) { //Si el carácter que sigue al apóstrofo no es un espacio...
                result = origen.replace("’","E "); //Sustituir apóstrofo por E mayúscula y espacio.
            }
            else {
                result = origen.replace("’","E"); //Sustituir apóstrofo por E mayúscula.
            }
        }
        return result;
    }

    /** Ordena los compuestos de una combinación separados por "+" en orden alfabético inverso. */
    private static String reOrdenarCombinacion(final String origen) {
        final List<String> arrayTemp = new ArrayList<>();
        final StringTokenizer st;
        String result = null;
        //Guardar los compuestos en arrayTemp, en orden alfabético inverso.
        st = new StringTokenizer(origen, "+");
        while (st.hasMoreTokens()) {
            String next = st.nextToken();
            int position = 0;
            while (position < arrayTemp.size() && next.compareTo(arrayTemp.get(position)) < 0) position++;
            arrayTemp.add(position,next);
        } //Una vez ordenados, unirlos en una sola cadena.
        for (int i = 0; i < arrayTemp.size(); i++) {
            if(i != 0) {
                result += "+";
                result += arrayTemp.get(i);
            }
            else
                result = arrayTemp.get(i);
        }
        return result;
    }
}
