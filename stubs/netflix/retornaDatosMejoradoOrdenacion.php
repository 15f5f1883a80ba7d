<?php
// STAND-IN: one page of the catalogue, filtered by genre, title text and country, in the order asked.
require __DIR__ . '/comun.php';
const TAM_PAGINA = 8;
$genero = $_GET['genero'] ?? '';
$texto = $_GET['paramBusqueda'] ?? '';
$pais = $_GET['pais'] ?? '';
$datos = array_filter(catalogo(), function ($e) use ($genero, $texto, $pais) {
    return ($genero === '' || $e['Genero'] === $genero)
        && ($texto === '' || stripos($e['Nombre'], $texto) !== false)
        && ($pais === '' || in_array($pais, $e['Paises']));
});
$campo = ['nombre' => 'Nombre', 'anyo' => 'Anyo', 'valoracion' => 'Valoracion_IMDb'][$_GET['ordenacion'] ?? ''] ?? 'FechaAlta';
usort($datos, function ($a, $b) use ($campo) {
    $orden = strnatcasecmp($a[$campo], $b[$campo]);
    return $campo === 'Nombre' ? $orden : -$orden;
});
$pagina = max(1, (int)($_GET['contPaginas'] ?? 1));
responde(array_slice($datos, ($pagina - 1) * TAM_PAGINA, TAM_PAGINA));
