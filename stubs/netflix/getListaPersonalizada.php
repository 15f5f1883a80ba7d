<?php
// STAND-IN: the entries the user marked (favoritas = me gusta, vistos = visto, quierover = quiero ver).
require __DIR__ . '/comun.php';
$marca = ['favoritas' => 'megusta', 'vistos' => 'visto', 'quierover' => 'quierover'][$_GET['tipoLista'] ?? ''] ?? '';
$ids = marcados($_GET['usuario'] ?? '', $marca);
responde(array_filter(catalogo(), function ($e) use ($ids) { return in_array($e['Id'], $ids); }));
