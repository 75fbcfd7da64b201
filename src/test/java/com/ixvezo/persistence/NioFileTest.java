/*
 * JUnit 5 tests that check NioFile against the real file on disk, not only its return values. Each
 * test opens clientes.txt in a fresh temporary folder through abrir, which keeps the path in ruta
 * so that lineas can read back the raw lines after NioFile has written them. With the one-argument
 * constructor, rows are stored as the given text plus "@" and the line separator, and columns are
 * split on ";". Only the last test writes in the working directory, and it removes its file in a
 * finally block.
 */
package com.ixvezo.persistence;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NioFileTest {

    /**
     * JUnit creates a new folder for each test and deletes it afterwards, so files never carry
     * over between tests.
     */
    @TempDir
    Path carpeta;

    /**
     * Set only by abrir, so lineas works only after abrir has run in the same test.
     */
    private Path ruta;

    //Abre clientes.txt en la carpeta temporal y le agrega las filas dadas
    private NioFile abrir(String... filas) throws IOException {
        ruta = carpeta.resolve("clientes.txt");
        NioFile archivo = new NioFile(ruta.toString());
        for (String fila : filas) {
            archivo.agregarRegistro(fila);
        }
        return archivo;
    }

    private List<String> lineas() throws IOException {
        return Files.readAllLines(ruta);
    }

    @Test
    void abreArchivoNuevoCreandoSusCarpetas() throws IOException {
        Path nuevo = carpeta.resolve("a/b/clientes.txt");
        NioFile archivo = new NioFile(nuevo.toString());
        assertTrue(Files.isRegularFile(nuevo));
        assertEquals(0, archivo.cantidadFilas());
    }

    @Test
    void abreArchivoExistenteConSeparadoresDados() throws IOException {
        Path existente = carpeta.resolve("datos.txt");
        // The "|" row end and "," column separator are passed to the constructor, so "3,p.q|"
        // splits into "3" and "p.q", and the last row "4,r|" gives code 4.
        Files.writeString(existente, "3,p.q|" + System.lineSeparator() + "4,r|" + System.lineSeparator());
        NioFile archivo = new NioFile(existente.toString(), "|", ",");
        assertEquals(List.of("3,p.q|", "4,r|"), archivo.obtenerDatos());
        assertEquals(List.of("3", "p.q"), archivo.obtenerFila(0));
        assertEquals(4, archivo.ultimoCodigo());
    }

    @Test
    void agregarRegistroEscribeTextoSeparadorYSalto() throws IOException {
        NioFile archivo = abrir();
        assertTrue(archivo.agregarRegistro("1;Ana;30"));
        // Exact content check: "1;Ana;30" must become "1;Ana;30@" followed by
        // System.lineSeparator(), with nothing before it.
        assertEquals("1;Ana;30@" + System.lineSeparator(), Files.readString(ruta));
    }

    @Test
    void obtenerDatosDevuelveCadaFilaConSuSeparador() throws IOException {
        assertEquals(List.of("1;Ana;30@", "2;Luis;41@"), abrir("1;Ana;30", "2;Luis;41").obtenerDatos());
    }

    @Test
    void obtenerFilaDevuelveColumnasRecortadas() throws IOException {
        // Row indexes start at 0, so 1 selects " 1 ; Ana ;30 ", and each column is expected
        // trimmed: "1", "Ana", "30".
        assertEquals(List.of("1", "Ana", "30"), abrir("0;x;y", " 1 ; Ana ;30 ").obtenerFila(1));
    }

    @Test
    void cantidadFilasCuentaLasFilas() throws IOException {
        assertEquals(2, abrir("1;Ana;30", "2;Luis;41").cantidadFilas());
    }

    @Test
    void ultimoCodigoEsLaPrimeraColumnaDeLaUltimaFila() throws IOException {
        assertEquals(11, abrir("10;Ana;30", "11;Luis;41").ultimoCodigo());
    }

    @Test
    void actualizaFilaPosicionReemplazaLaFila() throws IOException {
        NioFile archivo = abrir("1;Ana;30", "2;Luis;41");
        assertTrue(archivo.actualizaFilaPosicion(1, "2;Luis;42"));
        // lineas reads the disk, so this proves the update was written to the file and not only
        // held in memory.
        assertEquals(List.of("1;Ana;30@", "2;Luis;42@"), lineas());
    }

    @Test
    void borrarFilaPosicionQuitaLaFilaYDevuelveSusColumnas() throws IOException {
        NioFile archivo = abrir("1;Ana;30", "2;Luis;41");
        assertEquals(List.of("1", "Ana", "30"), archivo.borrarFilaPosicion(0));
        assertEquals(List.of("2;Luis;41@"), lineas());
    }

    @Test
    void resetarVaciaElArchivo() throws IOException {
        assertTrue(abrir("1;Ana;30").resetar());
        assertEquals(0, Files.size(ruta));
    }

    @Test
    void listaArchivosDevuelveCarpetaMasNombre() throws IOException {
        Files.createFile(carpeta.resolve("a.txt"));
        Files.createFile(carpeta.resolve("b.txt"));
        Set<String> esperados = Set.of(carpeta.resolve("a.txt").toString(), carpeta.resolve("b.txt").toString());
        assertEquals(esperados, new HashSet<>(NioFile.listaArchivos(carpeta.toString())));
    }

    @Test
    void casosDeErrorNoCambianLasFilas() throws IOException {
        NioFile archivo = abrir("1;Ana;30", "2;Luis;41");
        // Out-of-range input does not throw: deleting row 5 of 2 gives an empty list and updating
        // row -1 gives false, and the next check shows both rows unchanged.
        assertEquals(List.of(), archivo.borrarFilaPosicion(5));
        assertFalse(archivo.actualizaFilaPosicion(-1, "9;X;1"));
        assertEquals(List.of("1;Ana;30@", "2;Luis;41@"), lineas());
        // A new, empty file gives 0 as the last code.
        assertEquals(0, new NioFile(carpeta.resolve("vacio.txt").toString()).ultimoCodigo());
        Files.delete(ruta);
        // The file was deleted under an open NioFile, and the append reports false instead of
        // throwing.
        assertFalse(archivo.agregarRegistro("3;Eva;25"));
        assertEquals(List.of(), NioFile.listaArchivos(carpeta.resolve("no-existe").toString()));
        //Un archivo que no es UTF-8 no se lee como vacío ni se reescribe sin sus filas
        Path latino = carpeta.resolve("latino.txt");
        // These ISO-8859-1 bytes are not valid UTF-8, so reading must throw, and the byte
        // comparison confirms the failed delete left the file as written.
        byte[] bytes = ("1;Espa\u00f1a;30@" + System.lineSeparator()).getBytes(StandardCharsets.ISO_8859_1);
        Files.write(latino, bytes);
        assertThrows(UncheckedIOException.class, () -> new NioFile(latino.toString()).borrarFilaPosicion(0));
        assertArrayEquals(bytes, Files.readAllBytes(latino));
    }

    @Test
    void abreArchivoSinCarpetaEnLaCarpetaDeTrabajo() throws IOException {
        // nanoTime makes a clash with an existing file in the working directory unlikely.
        String nombre = "niofile-" + System.nanoTime() + ".txt";
        try {
            NioFile archivo = new NioFile(nombre);
            archivo.agregarRegistro("1;Ana;30");
            assertEquals(List.of("1;Ana;30@"), archivo.obtenerDatos());
        } finally {
            Files.deleteIfExists(Paths.get(nombre));
        }
    }

    @Test
    void cambiosSeguidosLleganAlArchivo() throws IOException {
        NioFile archivo = abrir("10;Ana;30", "11;Luis;41", "12;Eva;25");
        // Updating row 2, then row 0, then deleting row 1 checks that each write builds on the
        // previous one; after the delete, the old row 2 becomes row 1.
        archivo.actualizaFilaPosicion(2, "12;Eva;26");
        archivo.actualizaFilaPosicion(0, "10;Ana;31");
        archivo.borrarFilaPosicion(1);
        assertEquals(List.of("10;Ana;31@", "12;Eva;26@"), lineas());
        assertEquals(2, archivo.cantidadFilas());
        archivo.resetar();
        assertEquals(0, archivo.cantidadFilas());
    }
}
