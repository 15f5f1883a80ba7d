<?php
// STAND-IN: whether the user marked the element 'quierover' (si / no).
require __DIR__ . '/comun.php';
marca('quierover', false);
