<?php
// STAND-IN: whether the user marked the element 'visto' (si / no).
require __DIR__ . '/comun.php';
marca('visto', false);
