<?php
// STAND-IN: whether the user marked the element 'megusta' (si / no).
require __DIR__ . '/comun.php';
marca('megusta', false);
