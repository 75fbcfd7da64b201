import com.ixvezo.persistence.NioFile;
import java.io.IOException;
import java.nio.file.Paths;

/**
 * Ejemplo de uso de NioFile
 *
 * Uso: java -cp target/classes examples/Ejemplo.java ruta/archivo.txt "1;Ana;30" "2;Luis;41"
 * El primer argumento es el archivo, los demás son los registros que se agregan
 */
public class Ejemplo {

    public static void main(String[] args) throws IOException {
        //Si la carpeta o el archivo no existen se crean
        NioFile archivo = new NioFile(args[0]);
        for (int i = 1; i < args.length; i++) {
            System.out.println("agregarRegistro(" + args[i] + "): " + archivo.agregarRegistro(args[i]));
        }//fin for
        System.out.println("obtenerDatos: " + archivo.obtenerDatos());
        System.out.println("cantidadFilas: " + archivo.cantidadFilas());
        System.out.println("ultimoCodigo: " + archivo.ultimoCodigo());
        System.out.println("obtenerFila(0): " + archivo.obtenerFila(0));
        //La primera fila toma la información del último registro dado
        String ultimo = args[args.length - 1];
        System.out.println("actualizaFilaPosicion(0, " + ultimo + "): " + archivo.actualizaFilaPosicion(0, ultimo));
        System.out.println("obtenerDatos: " + archivo.obtenerDatos());
        System.out.println("borrarFilaPosicion(0): " + archivo.borrarFilaPosicion(0));
        System.out.println("obtenerDatos: " + archivo.obtenerDatos());
        String carpeta = Paths.get(args[0]).toAbsolutePath().getParent().toString();
        System.out.println("listaArchivos(" + carpeta + "): " + NioFile.listaArchivos(carpeta));
        System.out.println("resetar: " + archivo.resetar());
        System.out.println("cantidadFilas: " + archivo.cantidadFilas());
    }//fin main
}//fin class
