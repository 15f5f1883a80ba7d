<?php
// STAND-IN for the app's own PHP server: shared code of the endpoints in this folder.
// Catalogue in datos.json; marks kept in the JSON file named by $MARCAS (default: the temp dir).
header('Content-Type: application/json; charset=utf-8');

function catalogo() {
    return json_decode(file_get_contents(__DIR__ . '/datos.json'), true);
}

function responde($catalogos) {
    echo json_encode(['catalogos' => array_values($catalogos)]);
}

function ficheroMarcas() {
    return getenv('MARCAS') ?: sys_get_temp_dir() . '/marcas.json';
}

// Ids that $usuario marked with $marca (megusta, quierover, visto).
function marcados($usuario, $marca) {
    $marcas = is_file(ficheroMarcas()) ? json_decode(file_get_contents(ficheroMarcas()), true) : [];
    return $marcas[$usuario][$marca] ?? [];
}

// getXxx.php answers whether the element is marked; setXxx.php toggles the mark.
function marca($marca, $cambia) {
    $usuario = $_GET['usuario'] ?? '';
    $elemento = $_GET['elemento'] ?? '';
    if (!$cambia) {
        echo json_encode(['mensaje' => in_array($elemento, marcados($usuario, $marca)) ? 'si' : 'no']);
        return;
    }
    $f = fopen(ficheroMarcas(), 'c+');
    flock($f, LOCK_EX);
    $marcas = json_decode(stream_get_contents($f), true) ?: [];
    $lista = $marcas[$usuario][$marca] ?? [];
    $marcas[$usuario][$marca] = in_array($elemento, $lista)
        ? array_values(array_diff($lista, [$elemento])) : array_merge($lista, [$elemento]);
    ftruncate($f, 0);
    rewind($f);
    fwrite($f, json_encode($marcas));
    fclose($f);
    echo json_encode(['mensaje' => 'ok']);
}
