package com.ixvezo.persistence;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

public class NioFile {

    
    private Path miArchivo;
    //Todos los registros del archivo en un arreglo
    private List<String> filas; 
    private final String separadorFila;//Separará un fila del archivo de otra
    private final String separadorColumna;//Separará una columna de otra
    /**
     * This must equal the separator Files.write appends after each line. Otherwise
     * quitarFilasVacias neither drops the trailing piece nor strips the leading break from each
     * record.
     */
    private final String finLinea = System.getProperty("line.separator");//Caracter propio del entorno que visualiza saltos de linea

    
    public NioFile(String nombreArchivo) throws  IOException {
        //Separadores por defecto
        separadorFila ="@";
        separadorColumna = ";";
        verificarArchivo(nombreArchivo);
  
        
        
    }

    public NioFile(String nombreArchivo, String sepaFila, String sepaColumna) throws  IOException {
        //separadores a usar como parametros
        separadorFila = sepaFila;
        separadorColumna = sepaColumna;
        verificarArchivo(nombreArchivo);
        
    }


     
    /**
     * METODO PUBLICO
     *
     * Retorna un arreglo con todos los registros del archivo
     *
     * @return arreglo con todos los registros de texto del archivo
     */
    public List<String> obtenerDatos() {
        //Todos los registros serán coloacos en un arreglo
        filas = obtenerContenidoArchivo();
        // The returned list is the same object held in filas, so changes made by the caller are
        // seen by later calls until the next reload.
        return filas;
    }//fin obtenerDatos;
    
    
    
    
    
    /**
     * METODO PUBLICO
     *
     * Agrega una  cadena al final del archivo
     *
     * @param fila cadena que se agrega al final del archivo
     * @return true/false Si el texto se agregó o no
     */
    public boolean agregarRegistro(String fila){
        boolean bandera = false;
        try {
            List<String> listaLineas = new ArrayList<>();
            // The stored line becomes fila, then separadorFila, then the platform line break.
            // APPEND without CREATE fails if the file no longer exists.
            listaLineas.add(fila + separadorFila);
            Files.write(miArchivo, listaLineas, StandardOpenOption.APPEND);
            bandera = true;
        } catch (IOException ex) {
            Logger.getLogger(NioFile.class.getName()).log(Level.SEVERE, null, ex);
        }
        // The cache is reloaded even when the write failed, so filas always matches the file
        // content.
        filas = obtenerContenidoArchivo();
        return bandera;
    }// Fin de agregarRegistro()
    
    
    
    
    
    
    
    /**
     * Elimina todos los registros del archivo
     *
     * @return true/false Elimina y crea un archivo vacío
     */
    public boolean resetar() {
        boolean bandera = false;

        try {
            //Borra el archivo existente
            Files.delete(miArchivo);
            //Crea un nuevo archivo vacío con el mismo nombre
            Files.createFile(miArchivo);
            bandera = true;
        } catch (IOException ex) {
            Logger.getLogger(NioFile.class.getName()).log(Level.SEVERE, null, ex);

        }
        filas = obtenerContenidoArchivo();
        return bandera;
    }//fin de resetar()
    
    
    
    
    
    
    
    /**
     * METODO PUBLICO
     *
     * retorna una lista y borra determinada fila
     *
     * @param posicion: el número de la fila que desea eliminar. Empieza contando en cero
     * @throws IOException
     * @return lista que contiene información  de todas las columnas de la fila eliminada
     */
    public List<String> borrarFilaPosicion(int posicion) throws IOException {
        
        
        List<String> arregloDelEliminado = new ArrayList<>();
        List<String> filasPersisten = new ArrayList<>();
        // An out-of-range posicion removes nothing. The file is rewritten with the same rows and
        // an empty list is returned.
        int limite = filas.size();
        String cadena;
        for (int i = 0; i < limite; i++) {
            cadena = filas.get(i);
            if (posicion != i) {
                filasPersisten.add(cadena);
            }else{
                //La fila encontrada será separada en un arreglo para retornarla y poder mostrarla
                arregloDelEliminado = filaToLista(cadena);
            } 
        }//fin for
        resetar();
        // resetar left an empty file, so APPEND writes from the start. Each kept row already ends
        // in separadorFila, and Files.write adds the line break back.
        Files.write(miArchivo, filasPersisten, StandardOpenOption.APPEND);
        filas = obtenerContenidoArchivo();
        return arregloDelEliminado;
    }//fin de borrarFilaPosicion
    
    
    
    
    
    /**
     * METODO PUBLICO
     *
     * Actualiza la información de determinada fila
     *
     * @param posicion: el número de la fila que desea actualizar. Empieza contando en cero
     * @throws IOException
     * @param infoNueva: Información que reemplazará la información actual
     *
     * @return boolean que compruba si el cambio en efecto fue exitoso 
     */
    public boolean actualizaFilaPosicion(int posicion, String infoNueva) throws IOException {
        
        boolean correcto = false;
        List<String> filasPersisten = new ArrayList<>();
        // Rows come from the cached filas, which is reloaded after every change to the file. An
        // out-of-range posicion leaves every row and returns false.
        int limite = filas.size();
        String cadena;
        for (int i = 0; i < limite; i++) {
            cadena = filas.get(i);
            if (posicion != i) {
                filasPersisten.add(cadena);
            }else{
                // infoNueva is given without the row separator, like in agregarRegistro.
                filasPersisten.add(infoNueva + separadorFila); //La información es cargada
                correcto = true; //El proceso si procedió
            } 
        }//fin for
        resetar();
        //La nueva información es persistida respetando los cambios para cargar registros
        Files.write(miArchivo, filasPersisten, StandardOpenOption.APPEND);
        filas = obtenerContenidoArchivo();
        return correcto;
    }//fin de actualizaFilaPosicion
    
    
    /**
     * METODO PUBLICO
     *
     * Retorna el código (primera columna) de la última fila
     *
     * @throws IOException
     * @return código de la última fila, 0 si no hay filas
     */
    public int ultimoCodigo() throws IOException{
        
        int codigo = 0; //Código con el que comienza la numeración
        // Every row is parsed and only the last value is kept. No rows gives 0. A row without
        // separadorColumna makes substring fail, and a non-numeric first field makes parseInt
        // throw NumberFormatException.
        for(String registro: filas){
            int desde = 0;
            int hasta =registro.indexOf(separadorColumna, desde); //Hasta donde debe cortar
            codigo= Integer.parseInt(registro.substring(desde, hasta).trim()); //El primer campo de la fila es el código
        }
       
        return codigo;
    }
    
    
    
    
    
    
    /**
     * METODO PUBLICO
     *
     * Retorna una lista con la información de una fila seleccionada
     *
     * @throws IOException
     * @param indice: El número de la fila a la que desea acceder
     *
     * @return La fila seleccionada separada en una lista
     */
    public List<String> obtenerFila(int indice) throws IOException{
        
        int filaActual = 0; //Tiene exito si llega a contar fila por fila y coincide con el parametro "indice"
        String filaEncontrada = ""; 
        // indice must be between 0 and cantidadFilas() - 1. Otherwise filaEncontrada stays "" and
        // filaToLista fails on a negative substring end.
        for(String registro: filas){
            
            if(filaActual == indice){//Si se encontró la fila
                filaEncontrada = registro;
            }
            filaActual++; //Incrementará en uno por fila recorrida
        }
        //Filtramos la fila, almacena todos los datos dentro de la fila en posiciones diferentes de un arreglo
        return filaToLista(filaEncontrada);
        
    }//fin obtenerFila
    
    
    
    
    
    
    
    
    
    /**
     * METODO PUBLICO
     *
     * Retorna la cantidad de filas de datos existentes en el archivo
     *
     * @throws IOException
     * @return cantidad de filas totales
     */
    public int cantidadFilas() throws IOException{
        
        // This counts the cached rows, which are loaded in the constructor and reloaded by
        // obtenerDatos and after every change to the file.
        return filas.size();        
       
    }
    
    
    
    
    /**
     * METODO PUBLICO
     *
     * Devuelve la lista de nombres de todos los archivos que se encuentran en una ruta especifica
     *
     * @param directorio : el directorio del cual desea obtener la lista de nombres de archivos
     * @return lista con todos los nombres de archivos
     */
    public static List<String> listaArchivos(String directorio) {
        //Ejemplo directorio: /ruta/documentos
        List<String> arrNombresArchivos = new ArrayList<>();

        try (DirectoryStream<Path> directorioStream = Files.newDirectoryStream(Paths.get(directorio))) {
            for (Path path : directorioStream) {
                // Each entry is the directory path joined with the file name, not the bare name.
                // The order is whatever the file system gives. On an IOException the list may be
                // empty or partial.
                arrNombresArchivos.add(path.toString());
            }
        } catch (IOException e) {
        }

        return arrNombresArchivos;
    }//listaArchivos()
    
    
    
    
    
    
    
    
    /**
     * METODO PRIVADO
     *
     * carga los registros si el archivo existe, o lo crea si es que este no existe
     */
    private void verificarArchivo(String nombreArchivo) throws IOException {
        
        filas = new ArrayList<>();
        miArchivo = Paths.get(nombreArchivo).toAbsolutePath();
        // A new file has no rows, so filas stays empty. A folder or file that cannot be created is
        // logged and thrown.
        if (Files.exists(miArchivo)) { 
            //Si el archivo existe entonces permite traer los datos que contiene el archivo
            filas = obtenerContenidoArchivo();
        } else {
            if (!Files.isDirectory(miArchivo.getParent())) {
                //En caso de que el archivo no exista en la ruta dada
                //se elegirá la ruta de la carpeta del archivo para crearla en caso de que no exista
                crearCarpetaVacia();
            }
            crearArchivoVacio(nombreArchivo);
        }//fin else
        
    }//fin de verificarArchivo()
    
    
    
    
    /**
     * METODO PRIVADO
     *
     * En caso de que la carpeta a la que se desea acceder para alojar el archivo fuese necesario crearla debido a que no existe
     */
    private void crearCarpetaVacia() throws IOException {
        
        Path nombreCarpeta = miArchivo.getParent();
        try {
            
            /**
             * Si la carpeta que se necesita crear no esta dentro de otra también la crea
             */
            Files.createDirectories(nombreCarpeta);
            System.out.println("***********************************************");
            System.out.println("The folder:\n"+nombreCarpeta.toString()+"\nIt doesn't exist\nSuccessfully created");
            System.out.println("***********************************************");
            System.out.println("");
            
             
            
        } catch (IOException ex) {
            System.out.println("***********************************************");
            System.out.println("Problema creando la carpeta:\n" +nombreCarpeta.toString());
            System.out.println("***********************************************");
            System.out.println("");

            Logger.getLogger(NioFile.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
    }//fin de crearCarpetaVacia()
    
    
    
    
    
    
    
    /**
     * METODO PRIVADO
     *
     * En caso de que el archivo no exista, podrá ser creado 
     *
     * @param nombreArchivo ruta donde se alojará el archivo y donde se almacena los registros
     */
    private void crearArchivoVacio(String nombreArchivo) throws IOException {
        try {
            Files.createFile(miArchivo);
            System.out.println("***********************************************");
            System.out.println("The file:\n" + nombreArchivo + "\nIt doesn't exist\nSuccessfully created");
            System.out.println("***********************************************");
            System.out.println("");
        } catch (IOException ex) {
            System.out.println("***********************************************");
            System.out.println("Problema con RUTA:\n" + nombreArchivo);
            System.out.println("***********************************************");
            System.out.println("");

            Logger.getLogger(NioFile.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }

    }//fin de crearArchivoVacio()
    
     
     
     
     
     
     
     
   /**
    * METODO PRIVADO
    * se encarga de obtener el contenido total del arhivo
    * 
    * @return lista con todos los registros del archivo
    */
    private List<String> obtenerContenidoArchivo() {

        List<String> arrTemporal = new ArrayList<>();

        try {
            if (Files.size(miArchivo) > 0) {//Validar que el archivo no esté vacio
                // separadorFila is split on as its literal text, not as a regular expression.
                // Files.write stores each record as "text@" plus the line separator, so every piece
                // after the first starts with finLinea, and the last piece is finLinea alone.
                String contenido = Files.readString(miArchivo, StandardCharsets.UTF_8);
                //Cada indice del arreglo contendrá el texto de una fila solo si cumple la instrucción al hacer el split
                //Un registro termina donde inicie un separador de fla
                String[] lineasContenido = contenido.split(Pattern.quote(separadorFila));
                //Se quitan los saltos de linea iniciales y se depuran los registros vacios
                arrTemporal = quitarFilasVacias(lineasContenido);
                
            }
        } catch (NoSuchFileException ex) {
            Logger.getLogger(NioFile.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            //Un archivo que existe y no se pudo leer no se toma como vacío, así no se reescribe sin sus filas
            throw new UncheckedIOException(ex);
        }

        return arrTemporal;
    }//fin de obtenerContenidoArchivo
 
    
    
    
    
    
    
    
    
    
    /**
     * METODO PRIVADO
     *
     * Elimina las filas que solo contienen un salto de linea, quita el salto de linea inicial
     * de las demás y les agrega de nuevo el separador de fila
     *
     * @param filasTotales arreglo con los datos del archivo
     * @return las filas que contienen información 
     */
    private List<String> quitarFilasVacias(String[] filasTotales) {
        
        int limite = filasTotales.length;
        
        List<String> filasDepuradas = new ArrayList<>();
        for (int i = 0; i<limite; i++) {
            String cadena;
                //Se omiten las filas que solo contienen el salto de linea
                if(!filasTotales[i].equals(finLinea)){
                    // Example with "@" and "\n": the content "1;Ana@\n2;Luis@\n" splits into
                    // "1;Ana", "\n2;Luis" and "\n". The result is "1;Ana@" and "2;Luis@".
                    cadena = filasTotales[i];
                    //Si la fila comienza con el salto de linea, se le quita
                    if(cadena.startsWith(finLinea)){
                        cadena = cadena.substring(finLinea.length());
                    }
                    // The row separator is put back on purpose. filaToLista cuts it off again,
                    // and rewrites keep this text as it is, so the file format stays
                    // the same.
                    filasDepuradas.add(cadena+separadorFila);                   
                }//fin if para preguntar si la fila está vacia
        }//fin for
        return filasDepuradas;
        
    }//fin quitarFilasVacias()

    
    
    
    
    
    
    
    /**
     * METODO PRIVADO
     *
     * Almacena la información de una cada columna de un registro en un espacio unico del arreglo
     * @param cadena: fila completa con sus columnas separadas y terminada en el separador de fila
     * @return lista con las columnas de información del registro detallada
     */
    private List<String> filaToLista(String cadena) {
                
        int desde = 0;
        int hasta =cadena.indexOf(separadorColumna, desde); //Hasta donde debe cortar
        List<String> registro = new ArrayList<>();//Espacio para almacenar el campo que se separe

        /*
        Se cuentan los separadores de columna de la fila
        Ejemplo #;#;#;#;#: Esta cadena contiene 4 separadores y 5 campos
        */
        int cantidadSeparadores = cadena.split(Pattern.quote(separadorColumna), -1).length - 1;
        int separadoresCortados = 0;
       
        
        //La cadena de texto será recorrida hasta determinar donde se alojan todos los caracteres separadores de columnas
        //Cada campo encontrado se almacena en un espacio de la lista
        
        //Se detendrá una vez haya recorrido  todos los separadores de columna de la fila
        while (cantidadSeparadores > separadoresCortados) {
            // Every field is trimmed, so spaces around a value are not kept.
            String campo = cadena.substring(desde, hasta).trim(); //Se corta el campo actual
            registro.add(campo);
            desde = hasta + separadorColumna.length(); //A partir del siguiente caracter al separador cortado
            hasta = cadena.indexOf(separadorColumna, desde); // Hasta donde existe un separador columna desde el lugar actual
            separadoresCortados++;
        }//fin while
        
        /*Como se sabe cuantos datos hay en la fila se sabe donde termina 
        todos los datos desde el ultimo separador columna hasta el final de la fila le pertenecen
        a un dato mas
        */
        hasta = cadena.length() - separadorFila.length(); //para excluir el separador de fila final
        String campo = cadena.substring(desde, hasta).trim(); //Se corta el último campo
        registro.add(campo);//Almacenamos completada la fila del registro
    
        return registro;
    }//fin de filaToLista()
    
    
    
    

    
    
 
    
    
}//fin class
